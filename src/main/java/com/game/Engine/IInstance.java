/*
 * Base with empty hooks for an add-on driven by Manager; its constructor logs the package of the
 * runtime class.
 */
package com.game.Engine;

public class IInstance {
	public IInstance()
	{
		Debug.write_log(100, "IInstance class package=" + _selfname);
	}
	public void Init(Manager m)
	{
		
	}
	public void Init2()
	{

	}
	public void paint(Graphics g)
	{
		
	}
	public void SysEvent(int nEvent,int param)
	{
		
	}
	public void Release(Manager m)
	{
		
	}
    public int getChargeStatus()
    {
    	return 0;
    }
	public Manager m_manager;
	/**
	 * Field initializers run before the constructor body, so the logged name is already set, and
	 * getClass gives the subclass's package.
	 */
	protected String _selfname = this.getClass().getPackage().getName();
}
