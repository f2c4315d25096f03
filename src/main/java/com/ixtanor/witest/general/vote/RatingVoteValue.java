package com.ixtanor.witest.general.vote;

/**
 * Допустимые значения для значения голоса
 */
public enum RatingVoteValue {

    /**
     * A vote holds exactly one of these two values; there is no neutral option.
     */
    LIKE, DISLIKE
}
