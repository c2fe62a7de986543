/*
 * Stand-in for the launcher's Vector3f: only constructed.
 */
package com.go.gl.util;

public class Vector3f {
}
