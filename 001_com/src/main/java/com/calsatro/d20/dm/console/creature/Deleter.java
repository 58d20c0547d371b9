package com.calsatro.d20.dm.console.creature;

/**
 * Marks the library action that deletes the selected rows.
 */
interface Deleter {
}
