package org.ocpsoft.prettytime.b;

import org.ocpsoft.prettytime.e;

public class a_2
  implements org.ocpsoft.prettytime.a_2
{
  private long b;
  private long a;
  private e c;
  
  @Override
  public long a()
  {
    return this.a;
  }
  
  public void a(long paramLong)
  {
    this.a = paramLong;
  }
  
  @Override
  public e b()
  {
    return this.c;
  }
  
  public void a(e parame)
  {
    this.c = parame;
  }
  
  @Override
  public boolean c()
  {
    // Zero is not negative, so d() is true for it.
    return a() < 0L;
  }
  
  @Override
  public boolean d()
  {
    return !c();
  }
  
  // Rounds the quantity up when the remaining delta exceeds the given percentage of a unit
  @Override
  public long a(int paramInt)
  {
    long l = Math.abs(a());
    // Example: quantity 3, delta 600, b().a() 1000 gives 60 percent, so with paramInt 50 the
    // result is 4. A zero b().a() with a nonzero delta divides to infinity and always rounds up.
    if ((e() != 0L) && (Math.abs((double)e() / b().a() * 100.0D) > paramInt)) {
      return l + 1L;
    }
    return l;
  }
  
  @Override
  public String toString()
  {
    return "DurationImpl [" + this.a + " " + this.c + ", delta=" + this.b + "]";
  }
  
  public long e()
  {
    return this.b;
  }
  
  public void b(long paramLong)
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
