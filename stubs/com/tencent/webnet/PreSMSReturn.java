// Stand-in for the Tencent WebNet SDK's answer to a pre-charge query.
package com.tencent.webnet;

public class PreSMSReturn {
	public boolean m_bSuccess = false;
	public String m_contents = "";
}
