package com.galmeto.meshow.room;

/**
 * A 2D point carrying a z field that set always clears.
 */
public final class Point3F
{
  public float x;
  public float y;
  public float z;

  // z is always reset to 0, the third argument is not used
  public final void set(float paramFloat1, float paramFloat2, float paramFloat3)
  {
    this.x = paramFloat1;
    this.y = paramFloat2;
    this.z = 0.0F;
  }

  @Override
  public final String toString()
  {
    return new String("(" + this.x + ", " + this.y + ", " + this.z + ")");
  }
}
