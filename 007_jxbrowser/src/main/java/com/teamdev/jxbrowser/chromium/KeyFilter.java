package com.teamdev.jxbrowser.chromium;

/**
 * Filter for key events before they are forwarded to a widget view.
 *
 * @param <T>
 *            The type of key event this filter is used for.
 */
public interface KeyFilter<T> {
    /**
     * Filters the specified key event.
     * 
     * @param event
     *            the event being filtered
     * @return the filter's decision for the event
     */
    boolean filter(T event);
}
