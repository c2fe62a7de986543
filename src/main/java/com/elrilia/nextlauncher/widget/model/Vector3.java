/*
 * Mutable three-float vector whose operations write into the receiver, except the static distance.
 */
package com.elrilia.nextlauncher.widget.model;

public class Vector3
{
    public float vx;
    public float vy;
    public float vz;

    public Vector3() 
    {

    }

    public Vector3(float x, float y, float z) 
    {
        set(x, y, z);
    }

    public void set(float x, float y, float z) 
    {
        this.vx = x;
        this.vy = y;
        this.vz = z;
    }

    public void set(Vector3 v) 
    {
        set(v.vx, v.vy, v.vz);
    }

    /**
     * amount 0 gives v1, 1 gives v2, and 0.25 gives 0.75·v1 + 0.25·v2; values outside 0..1
     * extrapolate. The receiver may be v1 or v2, since each component reads its inputs before
     * writing.
     */
    public void lerp(Vector3 v1, Vector3 v2, float amount)
    {
        vx = (1.0f - amount)*v1.vx + amount*v2.vx;
        vy = (1.0f - amount)*v1.vy + amount*v2.vy;
        vz = (1.0f - amount)*v1.vz + amount*v2.vz;
    }

    public final void add(Vector3 v1) 
    {
        vx += v1.vx;
        vy += v1.vy;
        vz += v1.vz;
    }

    public final void scale(float k)
    {
        vx *= k;
        vy *= k;
        vz *= k;
    }

    public void setZero()
    {
        vx = vy = vz = 0f;
    }

    /**
     * Straight-line distance; for example, (0,0,0) to (3,4,0) gives 5.
     */
    public static float distance(Vector3 v1, Vector3 v2)
    {
        float dx = v1.vx-v2.vx;
        float dy = v1.vy-v2.vy;
        float dz = v1.vz-v2.vz;

        return (float)Math.sqrt(dx*dx + dy*dy + dz*dz);
    }

}
