/*
 * Immutable, serializable vote tally for one ISP, holding its like and dislike counts and a total
 * that is fixed once, at construction, as their sum.
 */
package com.ixtanor.witest.general.vote;

import java.io.Serializable;

/**
 * Результаты голосования по каждому из ISP для тестирования
 */
public final class RatingVoteAggregation implements Serializable {

    /**
     * Fixed serialization version id, so stored or sent instances stay readable while the field
     * layout is unchanged.
     */
    private static final long serialVersionUID = 5305487159388300381L;
    private final String isp;
    private final Long dislikeCount;
    private final Long likeCount;
    private final Long total;

    public RatingVoteAggregation(String isp,
                                 Long dislikeCount,
                                 Long likeCount) {
        this.isp = isp;
        this.dislikeCount = dislikeCount;
        this.likeCount = likeCount;
        // The total is computed once by unboxing both counts, so a null count throws
        // NullPointerException here; for example, 3 likes and 2 dislikes give a total of 5.
        this.total = likeCount + dislikeCount;
    }

    public String getIsp() {
        return isp;
    }

    public Long getDislikeCount() {
        return dislikeCount;
    }

    public Long getLikeCount() {
        return likeCount;
    }

    public Long getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "RatingVoteAggregation{" +
                "isp='" + isp + '\'' +
                ", dislikeCount=" + dislikeCount +
                ", likeCount=" + likeCount +
                ", total=" + total +
                '}';
    }
}
