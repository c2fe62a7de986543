/*
 * Stand-in for the launcher's Vector4f: only constructed.
 */
package com.go.gl.util;

public class Vector4f {
}
