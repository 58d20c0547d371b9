package com.ralvavia.temp_extraction.plugin.feature.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * A pair of values that is serialized (and deep-cloned) with its holder. The fields are open, as
 * in the program's other pairs: the cost editors write the second value in place.
 */
public class SerializablePair<A, B> implements Serializable {

	private static final long serialVersionUID = -6981520941523374150L;

	public A fst;
	public B snd;

	public SerializablePair(A fst, B snd) {
		this.fst = fst;
		this.snd = snd;
	}

	public A getFst() {
		return fst;
	}

	public B getSnd() {
		return snd;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Type parameters are erased, so pairs of any types are equal when both values are equal.
		if (!(o instanceof SerializablePair))
			return false;
		SerializablePair<?, ?> other = (SerializablePair<?, ?>) o;
		// Null values are allowed and compare equal to null; hashCode uses the same two values.
		return Objects.equals(fst, other.fst) && Objects.equals(snd, other.snd);
	}

	@Override
	public int hashCode() {
		return Objects.hash(fst, snd);
	}

	@Override
	public String toString() {
		return "(" + fst + ", " + snd + ")";
	}
}
