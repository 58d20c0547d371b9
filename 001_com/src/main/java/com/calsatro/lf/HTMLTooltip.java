package com.calsatro.lf;

/**
 * An HTML builder for tooltips.
 */
public class HTMLTooltip extends HTMLBuilder {
}
