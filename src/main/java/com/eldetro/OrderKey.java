package com.eldetro;

public class OrderKey extends Cell
{
	protected boolean optional = false;
	private boolean negated = false;
	private Object upperBound = null;
	private SortRow[] alternatives = null;
	private boolean anyMatch = false;

	/**
	Construct an OrderKey with a key value.
	*/
	public OrderKey(Object value, int operator, int filterIndex)
	{
		super(value, operator, filterIndex);
		primary = true;
	}

	/**
	Construct an OrderKey with a table to search in.
	*/
	public OrderKey(SortRow[] table, int valueType, int index)
	{
		alternatives = table;
		this.valueType = valueType;
		this.index = index;
		primary = true;
	}

	/**
	Set this OrderKey to be optional. Its mismatch does not end
	the comparison of a row.
	*/
	public final void setOptional()
	{
		optional = true;
	}

	/**
	Negate the condition.
	*/
	public final void setNegated()
	{
		negated = true;
	}

	/**
	Set the upper limit value for a value range.
	*/
	public final void setUpperBound(Object value)
	{
		upperBound = value;
	}

	/**
	Set any-match flag for searchtable.
	*/
	public final void setAnyMatch()
	{
		anyMatch = true;
	}

	public int compareTo(Object cell)
	{
		int result = 1;
		Cell cell1 = (Cell)cell;
		// Special filter: simple null test
		if(operator == 7)
			return negated && cell1.value != null || !negated && cell1.value == null ? 0 : 1;

		// Special case of null key value
		if(cell1.value == null)
			return 1;
		// Comparison based on key type
		if(value == null)
		{
			// Comparing against nested searchtable
			if(alternatives == null || alternatives.length <= 0)
				return 1;
			if(anyMatch)
			{
				for(int k = 0; k < alternatives.length; k++)
				{	// Compare each row of the table...
					result = ((Comparable)cell1.value).
							compareTo(alternatives[k].keys[0].value);
					// ...and map the result by operator
					if(operator == 1)
						result = result != 0   ? 0 : 1;
					if(operator == 2)
						result = result <  0   ? 0 : 1;
					if(operator == 3)
						result = result >  0   ? 0 : -1;
					if(operator == 4)
						result = result <= 0   ? 0 : 1;
					if(operator == 5)
						result = result >= 0   ? 0 : -1;
					// stop at the first match
					if(result == 0)
						break;
				}
			}
			else
			{	for(int k = 0; k < alternatives.length; k++)
				{	// Compare each row of the table...
					result = ((Comparable)cell1.value).
							compareTo(alternatives[k].keys[0].value);
					// ...and map the result by operator
					if(operator == 1)
						result = result != 0   ? 0 : 1;
					if(operator == 2)
						result = result <  0   ? 0 : 1;
					if(operator == 3)
						result = result >  0   ? 0 : -1;
					if(operator == 4)
						result = result <= 0   ? 0 : 1;
					if(operator == 5)
						result = result >= 0   ? 0 : -1;
					// stop at the first mismatch
					if(result != 0)
						break;
				}
			}
		}
		// Regular comparison of key values
		else
		{
			// Treat key as Pattern
			if(operator == 6)
			{
				result = matchesPattern((String)value, (String)cell1.value);
			}
			else
			{
				// Treat key as regular Object, compare to key
				if(ignoreCase)
				{	// Compare keys case-independent
					result = ((String)value).compareToIgnoreCase((String)cell1.value);
				}
				else
				{
					// regular comparison of key values
					result = ((Comparable) value).compareTo(cell1.value);
				}
				// and treat result according to operator
				if(operator == 1)
					result = result != 0   ? 0 : 1;
				else if(operator == 2)
					result = result <  0   ? 0 : 1;
				else if(operator == 3)
					result = result >  0   ? 0 : -1;
				else if(operator == 4)
					result = result <= 0   ? 0 : 1;
				else if(operator == 5)
					result = result >= 0   ? 0 : -1;
				else if(operator == 8)
					result = result > 0 ? 1 :
							((Comparable)cell1.value).
							compareTo(upperBound) <= 0 ? 0 : 1;
				// non recognized operator means no match
				else if(operator != 0)
					return 1;
			}
		}
		if(negated)
			result = result == 0 ? 1 : 0 ;
		return result;
	}

	/** Test for equal pattern matching
	 *  -- without regular expressions.
	 * Uses "/%" for "%" and
	 *      "/_" for "_" as escape sequences.
	 * Returns 0 on a match, 1 otherwise.
	 */
	protected final int matchesPattern(String pattern, String matchText)
	{
		String thePattern = pattern;
		String theMatch = matchText;
		if (ignoreCase)
		{
			thePattern = thePattern.toUpperCase();
			theMatch = theMatch.toUpperCase();
		}
		int plen = thePattern.length();
		int mlen = theMatch.length();
		int ptyp[] = new int[plen]; // types of pattern chars
		final int LONG = 1;
		final int ONCE = 2;
		final int ESCP = 3;

		// Einschraenkungen: % = 0..*
		//                   _ = 1
		// Escapes: / vor % oder _
		for (int i = 0; i < plen; i++)
		{
			char c = thePattern.charAt(i);
			if (c == '/')
			{ // escape only before % or _
				if (i < plen - 1
						&& (thePattern.charAt(i + 1) == '%'
								|| thePattern.charAt(i + 1) == '_'))
					ptyp[i] = ESCP;
			}
			else if (c == '%')
			{ // unless it's been escaped before
				if (i <= 0 || ptyp[i - 1] != ESCP)
					ptyp[i] = LONG;
			}
			else if (c == '_' && (i <= 0 || ptyp[i - 1] != ESCP))
			{ // unless it's been escaped before
				ptyp[i] = ONCE;
			}
		}
		// Match the literal parts between the wildcards one after another
		int pix = 0; // position in pattern
		int mix = 0; // position in matchText
		int llst = -1; // wildcard before the current part
		do
		{
			StringBuffer part = new StringBuffer();
			int type = -1; // wildcard after the current part
			for (; pix < plen; pix++)
			{
				if (ptyp[pix] == LONG || ptyp[pix] == ONCE)
				{
					type = ptyp[pix];
					break;
				}
				// escape chars are skipped
				if (ptyp[pix] != ESCP)
					part.append(thePattern.charAt(pix));
			}
			pix++;
			if (type == LONG || type == ONCE)
			{
				if (part.length() > 0)
				{
					if (llst == LONG)
					{ // after a % the part may come anywhere
						int i = mix < mlen
								? theMatch.substring(mix).indexOf(part.toString()) : -1;
						if (i == -1)
							return 1;
						mix += i + part.length();
					}
					else
					{ // otherwise the part must come next
						if (mix + part.length() > mlen)
							return 1;
						if (part.toString().compareTo(
								theMatch.substring(mix, mix + part.length())) != 0)
							return 1;
						mix += part.length();
					}
				}
				// a trailing % matches any rest
				if (pix == plen && type == LONG)
					return 0;
				// a _ takes one char, which must be there
				if (type == ONCE && mix++ >= mlen)
					return 1;
				llst = type;
			}
			else if (part.length() > 0)
			{ // the final part must end the rest of matchText after a %, else be all of it
				return mix < mlen && (llst == LONG
						? theMatch.substring(mix).endsWith(part.toString())
						: theMatch.substring(mix).equals(part.toString())) ? 0 : 1;
			}
		}
		while (pix < plen);
		// all of matchText must have been used
		return mix < mlen ? 1 : 0;
	}
}
