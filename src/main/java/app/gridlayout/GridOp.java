/*
 * Bundles a BreakPoint, a GridPair and a GridChild into one grid operation that GridOpListener
 * implementations receive. The Builder creates all three from a breakpoint level. It routes
 * column, gutter, margin, adapter and reference to the BreakPoint, and span, offset and order to
 * the GridPair. configure later attaches a position and the layout listener. getGridLayout returns
 * null until configure runs, so configure must come before the op is passed to
 * ViewBreakPointChangeListener, which reads the column width and gutter from it.
 */
package app.gridlayout;

public class GridOp
{
  private grid.GridLayoutListener gridLayout;
  private GridChild gridChild;
  private GridPair gridPair;
  private int position;
  private BreakPoint breakPoint;
  
  public GridOp(BreakPoint paramBreakPoint, GridPair paramGridPair, GridChild paramGridChild)
  {
    breakPoint = paramBreakPoint;
    gridPair = paramGridPair;
    gridChild = paramGridChild;
  }
  
  public BreakPoint getBreakPoint()
  {
    return breakPoint;
  }
  
  public GridChild getGridChild()
  {
    return gridChild;
  }
  
  public grid.GridLayoutListener getGridLayout()
  {
    return gridLayout;
  }
  
  public GridPair getGridPair()
  {
    return gridPair;
  }
  
  public int getPosition()
  {
    return position;
  }
  
  public void setBreakPoint(BreakPoint paramBreakPoint)
  {
    breakPoint = paramBreakPoint;
  }
  
  /**
   * Sets the position and the layout listener together and returns this for chaining.
   */
  public GridOp configure(int paramInt, grid.GridLayoutListener paramGridLayoutListener)
  {
    position = paramInt;
    gridLayout = paramGridLayoutListener;
    return this;
  }
  
  @Override
  public String toString()
  {
    // Only the parts that are not null are printed, each followed by a newline.
    StringBuffer localStringBuffer = new StringBuffer("GridOp{");
    if (breakPoint != null)
    {
      localStringBuffer.append("BreakPoint=");
      localStringBuffer.append(breakPoint.toString());
      localStringBuffer.append("\n");
    }
    if (gridLayout != null)
    {
      localStringBuffer.append(", GridLayout=");
      localStringBuffer.append(gridLayout.toString());
      localStringBuffer.append("\n");
    }
    if (gridPair != null)
    {
      localStringBuffer.append(", GridPair=");
      localStringBuffer.append(gridPair.toString());
      localStringBuffer.append("\n");
    }
    localStringBuffer.append('}');
    return localStringBuffer.toString();
  }
  
  public static class Builder
  {
    BreakPoint breakPoint;
    GridChild gridChild;
    GridPair gridPair;
    
    public Builder(int paramInt)
    {
      // The level's presets are applied here first, so builder calls made afterwards override the
      // preset values.
      breakPoint = new BreakPoint(paramInt);
      gridPair = new GridPair();
      gridChild = new GridChild();
    }
    
    public Builder adapter(String paramString)
    {
      breakPoint.setAdapter(paramString);
      return this;
    }
    
    public GridOp build()
    {
      // The GridOp holds the builder's own objects, so builder calls made after build still change
      // the built op.
      return new GridOp(breakPoint, gridPair, gridChild);
    }
    
    public Builder column(int paramInt)
    {
      breakPoint.setColumn(paramInt);
      return this;
    }
    
    public Builder gutter(int paramInt)
    {
      breakPoint.setGutter(paramInt);
      return this;
    }
    
    public Builder margin(int paramInt)
    {
      breakPoint.setMargin(paramInt);
      return this;
    }
    
    public Builder offset(int paramInt)
    {
      gridPair.setOffset(paramInt);
      return this;
    }
    
    public Builder order(int paramInt)
    {
      gridPair.setOrder(paramInt);
      return this;
    }
    
    public Builder reference(String paramString)
    {
      breakPoint.setReference(paramString);
      return this;
    }
    
    /**
     * The span is fractional and goes to the GridPair, not to the BreakPoint.
     */
    public Builder span(float paramFloat)
    {
      gridPair.setSpan(paramFloat);
      return this;
    }
  }
}
