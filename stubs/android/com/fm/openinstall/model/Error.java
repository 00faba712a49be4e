/* Stand-in for the com.fm.openinstall install-attribution service (not served): a failed
   attribution. Never produced here, since no service is asked. */
package com.fm.openinstall.model;

public class Error {
}
