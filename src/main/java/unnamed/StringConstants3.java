/*
 * Holds named String constants, organised into nested interfaces, and builds each value once by
 * passing two byte arrays to StringDecoder.decode. Every field is implicitly public, static and
 * final, but none is a compile-time constant, because its initializer is a method call. As a
 * result, javac does not inline the values into callers, and each read goes through the declaring
 * interface. Reading a field triggers that interface's own initialization, which runs its
 * initializers in textual order. Each nested interface initializes on its own, separately from the
 * interfaces that enclose it.
 */
package unnamed;

/**
 * A class that implements this interface inherits only the three top-level fields. Fields in the
 * nested groups must still be named through their group, for example
 * StringConstants3.GroupF.GroupF1.text54.
 */
public interface StringConstants3
{

	/**
	 * Each initializer allocates its own pair of arrays, so no two constants hand decode the same
	 * array objects. If decode throws here, the JVM wraps the failure in
	 * ExceptionInInitializerError, and later reads of any field in this interface fail with
	 * NoClassDefFoundError.
	 */
	public static final String text1 = StringDecoder.decode(new byte[] {}, new byte[] {});

	public static final String text2 = StringDecoder.decode(new byte[] {}, new byte[] {});

	public static final String text3 = StringDecoder.decode(new byte[] {}, new byte[] {});

	/**
	 * GroupA is a separate interface with its own initialization. Reading GroupA.text1 decodes
	 * only GroupA's field, and it does not run the top-level initializers.
	 */
	public static interface GroupA
	{

		/**
		 * This text1 is a distinct field from the top-level text1 and from GroupA1.text1. Because
		 * the simple names repeat across groups, an unqualified reference resolves to whichever
		 * declaration is in scope at the use site.
		 */
		public static final String text1 = StringDecoder.decode(new byte[] {}, new byte[] {});

		/**
		 * GroupA1 is nested inside GroupA but is not a subinterface of it. Reading GroupA1.text1
		 * therefore initializes GroupA1 alone, and GroupA stays uninitialized until one of its own
		 * fields is read.
		 */
		public static interface GroupA1
		{

			public static final String text1 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text2 = StringDecoder.decode(new byte[] {}, new byte[] {});

		}
	}

	/**
	 * Like every group here, GroupB pairs one field of its own with a nested interface that holds
	 * further fields. Each level initializes independently when one of its fields is first read.
	 */
	public static interface GroupB
	{

		public static final String text1 = StringDecoder.decode(new byte[] {}, new byte[] {});

		public static interface GroupB1
		{

			public static final String text1 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text2 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text3 = StringDecoder.decode(new byte[] {}, new byte[] {});

		}
	}

	/**
	 * When GroupC.text1 is read, the JVM initializes GroupC first. That step decodes this single
	 * field and does not touch GroupC1.
	 */
	public static interface GroupC
	{

		public static final String text1 = StringDecoder.decode(new byte[] {}, new byte[] {});

		public static interface GroupC1
		{

			public static final String text1 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text2 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text3 = StringDecoder.decode(new byte[] {}, new byte[] {});

		}
	}

	/**
	 * GroupD1 holds eight fields, so the first read of any one of them triggers all eight decode
	 * calls in order, from text1 to text8.
	 */
	public static interface GroupD
	{

		public static final String text1 = StringDecoder.decode(new byte[] {}, new byte[] {});

		public static interface GroupD1
		{

			public static final String text1 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text2 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text3 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text4 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text5 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text6 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text7 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text8 = StringDecoder.decode(new byte[] {}, new byte[] {});

		}
	}

	/**
	 * GroupE and GroupE1 each declare a single field, so reading one runs exactly one decode call
	 * for that interface.
	 */
	public static interface GroupE
	{

		public static final String text1 = StringDecoder.decode(new byte[] {}, new byte[] {});

		public static interface GroupE1
		{

			public static final String text1 = StringDecoder.decode(new byte[] {}, new byte[] {});

		}
	}

	/**
	 * GroupF's own initialization covers only its text1 field. The much larger set of fields below
	 * belongs to GroupF1 and is decoded separately.
	 */
	public static interface GroupF
	{

		public static final String text1 = StringDecoder.decode(new byte[] {}, new byte[] {});

		/**
		 * GroupF1 declares fifty-four fields. The first access to any of them runs all fifty-four
		 * decode calls before the read returns, so that one-time cost falls on whichever caller
		 * touches GroupF1 first.
		 */
		public static interface GroupF1
		{

			public static final String text1 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text2 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text3 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text4 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text5 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text6 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text7 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text8 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text9 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text10 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text11 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text12 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text13 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text14 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text15 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text16 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text17 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text18 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text19 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text20 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text21 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text22 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text23 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text24 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text25 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text26 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text27 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text28 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text29 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text30 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text31 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text32 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text33 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text34 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text35 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text36 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text37 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text38 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text39 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text40 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text41 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text42 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text43 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text44 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text45 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text46 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text47 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text48 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text49 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text50 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text51 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text52 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text53 = StringDecoder.decode(new byte[] {}, new byte[] {});

			/**
			 * This is the last initializer in GroupF1, so it runs only after text1 through text53
			 * have decoded successfully. A failure in any earlier field stops initialization
			 * before this one is reached.
			 */
			public static final String text54 = StringDecoder.decode(new byte[] {}, new byte[] {});

		}
	}

	/**
	 * GroupG follows the same pattern as the earlier groups: one field of its own plus GroupG1
	 * with four fields, each level initialized on first read.
	 */
	public static interface GroupG
	{

		public static final String text1 = StringDecoder.decode(new byte[] {}, new byte[] {});

		public static interface GroupG1
		{

			public static final String text1 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text2 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text3 = StringDecoder.decode(new byte[] {}, new byte[] {});

			public static final String text4 = StringDecoder.decode(new byte[] {}, new byte[] {});

		}
	}

	/**
	 * Unlike the other groups, GroupH has no nested interface. Its three fields are decoded
	 * together, in declaration order, on the first read of any one of them.
	 */
	public static interface GroupH
	{

		public static final String text1 = StringDecoder.decode(new byte[] {}, new byte[] {});

		public static final String text2 = StringDecoder.decode(new byte[] {}, new byte[] {});

		/**
		 * Within GroupH, a decode failure in text1 or text2 means this field is never assigned,
		 * and GroupH becomes unusable for the rest of the run.
		 */
		public static final String text3 = StringDecoder.decode(new byte[] {}, new byte[] {});

	}
}
