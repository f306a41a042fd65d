/*
 * Holds a response's fields as public strings, with no behaviour.
 */
package org.velmeno.meteofvg;

class Response{
	  public String Host; 
	  public String Auth;
	  public String Ext;
	  public String Getcv;
	  public String Getcom;
	  public String Reslt;
	  public String Respmsg;
	  public String Msg;
	  public String Pnref;

}
