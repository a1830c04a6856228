/*
 * Declares no members; all its behavior comes from its superclass.
 */
package app.api;

public class ApiClientBase extends s2.d {
}
