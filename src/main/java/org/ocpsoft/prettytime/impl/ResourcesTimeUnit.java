/*
 * Holds a time unit's length in milliseconds and its largest quantity, and compares units by these
 * two values and their concrete class. Subclasses supply the resource key prefix, which toString
 * also returns; the bundle name is a fixed default that subclasses may override.
 */
package org.ocpsoft.prettytime.impl;

import org.ocpsoft.prettytime.TimeUnit;

public abstract class ResourcesTimeUnit
  implements TimeUnit
{
  /**
   * getMillisPerUnit() starts at 1 and getMaxQuantity() at 0 until set.
   */
  private long millisPerUnit = 1L;
  private long maxQuantity = 0L;
  
  protected String getResourceBundleName()
  {
    return "org.ocpsoft.prettytime.i18n.Resources";
  }
  
  @Override
  public long getMaxQuantity()
  {
    return this.maxQuantity;
  }
  
  public void setMaxQuantity(long maxQuantity)
  {
    this.maxQuantity = maxQuantity;
  }
  
  @Override
  public long getMillisPerUnit()
  {
    return this.millisPerUnit;
  }
  
  public void setMillisPerUnit(long millisPerUnit)
  {
    this.millisPerUnit = millisPerUnit;
  }
  
  protected abstract String getResourceKeyPrefix();
  
  @Override
  public String toString()
  {
    return getResourceKeyPrefix();
  }
  
  @Override
  public int hashCode()
  {
    // Hashes the same two fields equals compares, so equal units hash alike.
    return (31 * (31 + (int)(this.maxQuantity ^ this.maxQuantity >>> 32)) + (int)(this.millisPerUnit ^ this.millisPerUnit >>> 32));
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
    // Needs an exact class match, so two different subclasses with the same values are never
    // equal.
    if (getClass() != obj.getClass()) {
      return false;
    }
    ResourcesTimeUnit other = (ResourcesTimeUnit)obj;
    if (this.maxQuantity != other.maxQuantity) {
      return false;
    }
    return this.millisPerUnit == other.millisPerUnit;
  }
}
