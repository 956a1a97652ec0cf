/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.rensadex.multitypeadapter;

public class Footer {
}
