package ru.ixtanor.wiandroidlib.events;

/**
 * Generic event
 */
public class Event {
}
