package com.eldetro;

import com.eldetro.app.movies.Filmshelf;

public final class LongValue implements Comparable
{
	public long value;
	private static String[] strings;

	static
	{
		String[] texts = new String[2];
		texts[0] = "I\u0009S\u0016Ud\nH\u0014";
		texts[1] = "L\u0008I'bi\u0013X";
		for (int n = 0; n < texts.length; n++)
		{
			char[] chars = texts[n].toCharArray();
			int i = 0;
			// XOR each char with a key cycling every five chars
			do
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 5;
						break;
					case 1:
						key = 102;
						break;
					case 2:
						key = 61;
						break;
					case 3:
						key = 113;
						break;
					default:
						key = 3;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			}
			while (i < chars.length);
			texts[n] = new String(chars).intern();
		}
		strings = texts;
	}

	public LongValue(long longVal)
	{
		value = longVal;
	}
	public LongValue(String stringRep)
	{
		value = Long.parseLong(stringRep);
	}
	public int compareTo(Object object)
	{
		long objectValue = ((LongValue) object).value;
		if (value < objectValue)
			return -1;
		else if (value == objectValue)
			return 0;
		else
			return 1;
	}
	public final String toString()
	{
		return String.valueOf(value);
	}

	public void accumulate(Object number)
	{
		int counter = BooleanValue.counter;
		String type = number.getClass().getName();
		add:
		{
			if (type.endsWith(strings[0]))
			{
				this.value += ((LongValue) number).value;
				if (counter == 0)
					break add;
			}
			if (type.endsWith(strings[1]))
			{
				this.value += ((IntValue) number).value;
				if (counter != 0)
					this.value += ((ShortValue) number).value;
			}
			else
			{
				this.value += ((ShortValue) number).value;
			}
		}
		if (Filmshelf.checkLevel != 0)
		{
			counter++;
			BooleanValue.counter = counter;
		}
	}
}
