package org.ocpsoft.prettytime.b;

import org.ocpsoft.prettytime.TimeUnit;

public abstract class c
  implements TimeUnit
{
  /**
   * getMillisPerUnit() starts at 1 and getMaxQuantity() at 0 until set.
   */
  private long b = 1L;
  private long a = 0L;
  
  /**
   * Resource bundle base name; subclasses may override it.
   */
  protected String d()
  {
    return "org.ocpsoft.prettytime.i18n.Resources";
  }
  
  @Override
  public long getMaxQuantity()
  {
    return this.a;
  }
  
  public void setMaxQuantity(long paramLong)
  {
    this.a = paramLong;
  }
  
  @Override
  public long getMillisPerUnit()
  {
    return this.b;
  }
  
  public void setMillisPerUnit(long paramLong)
  {
    this.b = paramLong;
  }
  
  protected abstract String c();
  
  @Override
  public String toString()
  {
    return c();
  }
  
  @Override
  public int hashCode()
  {
    return (31 * (31 + (int)(this.a ^ this.a >>> 32)) + (int)(this.b ^ this.b >>> 32));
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
    // Exact class comparison keeps equal values in different subclasses unequal; hashCode uses the
    // same two fields.
    if (getClass() != paramObject.getClass()) {
      return false;
    }
    c localUnit = (c)paramObject;
    if (this.a != localUnit.a) {
      return false;
    }
    return this.b == localUnit.b;
  }
}
