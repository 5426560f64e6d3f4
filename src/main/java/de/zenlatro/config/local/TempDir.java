/*
 * Declares an empty class with no fields or methods.
 */
package de.zenlatro.config.local;

public class TempDir
{
}
