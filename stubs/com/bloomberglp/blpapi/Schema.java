/*
 * Stand-in for the Bloomberg API (com.bloomberglp.blpapi), which no registry here serves: the
 * type codes of element values.
 */
package com.bloomberglp.blpapi;

public class Schema {

	public static class Datatype {
		public static final Datatype INT32 = new Datatype(4);
		public static final Datatype INT64 = new Datatype(5);
		public static final Datatype FLOAT32 = new Datatype(6);
		public static final Datatype FLOAT64 = new Datatype(7);
		public static final Datatype STRING = new Datatype(8);
		public static final Datatype DATE = new Datatype(10);
		public static final Datatype SEQUENCE = new Datatype(15);

		private final int code;

		private Datatype(int code) {
			this.code = code;
		}

		public int intValue() {
			return code;
		}
	}
}
