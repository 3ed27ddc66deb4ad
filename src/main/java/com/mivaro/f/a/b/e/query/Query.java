/*
 * Lookup base: holds a value, validates it, finds a result in a Source.
 */
package com.mivaro.f.a.b.e.query;

public abstract class Query<S, R> {

	protected S value;

	public abstract R find(final Source data);

	public abstract boolean validate();
}
