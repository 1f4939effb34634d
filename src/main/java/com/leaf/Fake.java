/*
 * An empty public class that declares no fields, methods or constructors.
 */
package com.leaf;

public class Fake {
}
