package org.ocpsoft.prettytime.impl;

import org.ocpsoft.prettytime.Duration;
import org.ocpsoft.prettytime.TimeUnit;

public class DurationImpl
  implements Duration
{
  private long delta;
  private long quantity;
  private TimeUnit unit;
  
  @Override
  public long getQuantity()
  {
    return this.quantity;
  }
  
  public void setQuantity(long quantity)
  {
    this.quantity = quantity;
  }
  
  @Override
  public TimeUnit getUnit()
  {
    return this.unit;
  }
  
  public void setUnit(TimeUnit unit)
  {
    this.unit = unit;
  }
  
  @Override
  public boolean isInPast()
  {
    // Zero is not negative, so isInFuture() is true for it.
    return getQuantity() < 0L;
  }
  
  @Override
  public boolean isInFuture()
  {
    return !isInPast();
  }
  
  // Rounds the quantity up when the remaining delta exceeds the given percentage of a unit
  @Override
  public long getQuantityRounded(int tolerance)
  {
    long l = Math.abs(getQuantity());
    // Example: quantity 3, delta 600, getUnit().getMillisPerUnit() 1000 gives 60 percent, so with tolerance 50 the
    // result is 4. A zero getMillisPerUnit() with a nonzero delta divides to infinity and always rounds up.
    if ((getDelta() != 0L) && (Math.abs((double)getDelta() / getUnit().getMillisPerUnit() * 100.0D) > tolerance)) {
      return l + 1L;
    }
    return l;
  }
  
  @Override
  public String toString()
  {
    return "DurationImpl [" + this.quantity + " " + this.unit + ", delta=" + this.delta + "]";
  }
  
  public long getDelta()
  {
    return this.delta;
  }
  
  public void setDelta(long delta)
  {
    this.delta = delta;
  }
  
  @Override
  public int hashCode()
  {
    // Folds each long's high and low halves into an int; a null unit adds 0.
    int i = 31 + (int)(this.delta ^ this.delta >>> 32);
    i = (i * 31 + (int)(this.quantity ^ this.quantity >>> 32)) * 31;
    int j = 0;
    if (this.unit != null) {
      j = this.unit.hashCode();
    }
    return i + j;
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    DurationImpl other = (DurationImpl)obj;
    if (this.delta != other.delta) {
      return false;
    }
    if (this.quantity != other.quantity) {
      return false;
    }
    if (this.unit == null)
    {
      if (other.unit != null) {
        return false;
      }
    }
    else if (!this.unit.equals(other.unit)) {
      return false;
    }
    return true;
  }
}
