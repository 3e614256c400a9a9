package org.ocpsoft.prettytime.b;

import org.ocpsoft.prettytime.Duration;
import org.ocpsoft.prettytime.TimeUnit;

public class a_2
  implements Duration
{
  private long b;
  private long a;
  private TimeUnit c;
  
  @Override
  public long getQuantity()
  {
    return this.a;
  }
  
  public void setQuantity(long paramLong)
  {
    this.a = paramLong;
  }
  
  @Override
  public TimeUnit getUnit()
  {
    return this.c;
  }
  
  public void setUnit(TimeUnit parame)
  {
    this.c = parame;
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
  public long getQuantityRounded(int paramInt)
  {
    long l = Math.abs(getQuantity());
    // Example: quantity 3, delta 600, getUnit().getMillisPerUnit() 1000 gives 60 percent, so with paramInt 50 the
    // result is 4. A zero getMillisPerUnit() with a nonzero delta divides to infinity and always rounds up.
    if ((getDelta() != 0L) && (Math.abs((double)getDelta() / getUnit().getMillisPerUnit() * 100.0D) > paramInt)) {
      return l + 1L;
    }
    return l;
  }
  
  @Override
  public String toString()
  {
    return "DurationImpl [" + this.a + " " + this.c + ", delta=" + this.b + "]";
  }
  
  public long getDelta()
  {
    return this.b;
  }
  
  public void setDelta(long paramLong)
  {
    this.b = paramLong;
  }
  
  @Override
  public int hashCode()
  {
    // Folds each long's high and low halves into an int; a null unit adds 0.
    int i = 31 + (int)(this.b ^ this.b >>> 32);
    i = (i * 31 + (int)(this.a ^ this.a >>> 32)) * 31;
    int j = 0;
    if (this.c != null) {
      j = this.c.hashCode();
    }
    return i + j;
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    if (this == paramObject) {
      return true;
    }
    if (paramObject == null) {
      return false;
    }
    if (getClass() != paramObject.getClass()) {
      return false;
    }
    a_2 localDuration = (a_2)paramObject;
    if (this.b != localDuration.b) {
      return false;
    }
    if (this.a != localDuration.a) {
      return false;
    }
    if (this.c == null)
    {
      if (localDuration.c != null) {
        return false;
      }
    }
    else if (!this.c.equals(localDuration.c)) {
      return false;
    }
    return true;
  }
}
