/*
 * Empty base type for the data that Query.find searches.
 */
package com.mivaro.f.a.b.e.query;

public abstract class Source {

}
