/*
 * Generic subclass of ApiClientBase that adds only the options type parameter.
 */
package app.api;

public final class TypedApiClient<O extends s2.a_2.c_2> extends ApiClientBase {}
