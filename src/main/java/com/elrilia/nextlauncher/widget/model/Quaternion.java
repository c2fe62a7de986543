package com.elrilia.nextlauncher.widget.model;

/**
 * Rotation quaternion; both methods overwrite this instance's components.
 */
public class Quaternion
{
    public float qx;
    public float qy;
    public float qz;
    public float qw;

    /**
     * vz is the heading, vy the bank and vx the attitude, each halved as quaternions need. The
     * result is a unit quaternion.
     */
    public final void fromEuler(Vector3 euler)
    {
        // Assuming the angles are in radians.
        float headingRadians = euler.vz;
        float bankRadians = euler.vy;
        float attitudeRadians = euler.vx;

        float c1 = (float) Math.cos(headingRadians * 0.5f);
        float s1 = (float) Math.sin(headingRadians * 0.5f);

        float c2 = (float) Math.cos(bankRadians * 0.5f);
        float s2 = (float) Math.sin(bankRadians * 0.5f);

        float c3 = (float) Math.cos(attitudeRadians * 0.5f);
        float s3 = (float) Math.sin(attitudeRadians * 0.5f);
        
        qx = s3*c2*c1 - c3*s2*s1;
        qy = c3*s2*c1 + s3*c2*s1;
        qz = c3*c2*s1 - s3*s2*c1;
        qw = c3*c2*c1 + s3*s2*s1;
        
    }
    /**
     * Writes the blend into this instance; amount 0 gives source and 1 gives dest. The caller's
     * source may be negated.
     */
    public final void slerp(Quaternion source, Quaternion dest, float amount ) { 
        double scale0, scale1;
 
        // calc cosine 
        double cosom = source.qx*dest.qx + source.qy*dest.qy + source.qz*dest.qz 
                + source.qw*dest.qw; 
 
        // adjust signs (if necessary); the source quaternion is negated in place
        if ( cosom < 0.0 ) { 
            // q and -q are the same rotation; flipping one makes the blend take the shorter arc.
            cosom = -cosom; 
            source.qx = - source.qx; 
            source.qy = - source.qy; 
            source.qz = - source.qz; 
            source.qw = - source.qw; 
        } 
 
        // calculate coefficients 
    if ( (1.0 - cosom) > 0.000001f ) { 
            // standard case (slerp) 
            double omega = Math.acos(cosom); 
        double sinom = Math.sin(omega); 
        scale0 = Math.sin((1.0 - amount) * omega) / sinom; 
        scale1 = Math.sin(amount * omega) / sinom; 
    } else {         
            // "from" and "to" quaternions are very close  
            //  ... so we can do a linear interpolation 
            scale0 = 1.0 - amount; 
            scale1 = amount; 
    } 
 
    // calculate final values 
    qw = (float) (scale0 * source.qw + scale1 * dest.qw);
    qx = (float) (scale0 * source.qx + scale1 * dest.qx);
    qy = (float) (scale0 * source.qy + scale1 * dest.qy);
    qz = (float) (scale0 * source.qz + scale1 * dest.qz);

    } 

}
