package com.alrivel.android.timerpro;

import android.content.Context;

/**
 * The data-access layer: every screen reads and writes the template (timer.db3) and the
 * labels and saved defaults (default.db3) through these methods. Each method opens its own
 * connection through DataAcccessHelper and closes it before returning.
 */
public class DAL {

	// ---- Part A: labels, screen configuration, data formats, studies, templates, settings ----

	// ---- Part B: elements, sequences, prompts ----

	// ---- Part C: transactions and statistics ----
}
