/*
 * Computes a CRC32 over the bytes of each classpath resource in resourcePaths and compares it with
 * ExpectedChecksum's value. verifyChecksum calls computeChecksum and returns the expected value on
 * a match or -1 otherwise, and a failure to read also leads to -1. The path and message strings
 * are built during class initialization by toDecodedChars and then decode.
 */
package com.eldetro.app.movies;

import java.io.IOException;
import java.io.InputStream;

import com.eldetro.CRC32ChecksumAccumulator;

public class ResourceChecker 
{
   /**
    * Each entry goes through toDecodedChars and then decode during static initialization, before
    * any method here runs.
    */
   private static final String[] resourcePaths = new String [] {
      decode(toDecodedChars("")),
   };

   private static String[] messages = new String[] {
      decode(toDecodedChars("")),
      decode(toDecodedChars("")),
      decode(toDecodedChars("")),
   };

   protected static long computeChecksum()
   {

      CRC32ChecksumAccumulator accumulator = new CRC32ChecksumAccumulator();

      try {
         // Pull in and process each of the resources in the path array,
         // which is a static array in this file defined above

         accumulator.reset();
         // The accumulator is reset only once, so the result covers all resources in array order,
         // and reordering the paths can change the value.
         for (int i = 0 ; i < resourcePaths.length ; i++) 
         {
            String path = resourcePaths[i];
            InputStream istr =
                ClassLoader.getSystemResourceAsStream(path);
            // A missing resource becomes an IOException, so it follows the same -1 path as a
            // failed read.
            if (istr == null)
               throw new IOException(messages[1] + path);
            try {
               // The buffer is sized from available() and filled by repeated reads, because one
               // read can return fewer bytes than requested.
               int available = istr.available();
               byte data[] = new byte[available];
               int read = 0;
               int numread = 0;
               while (read < available) {
                   numread = istr.read(data,read,available-read);
                   // A negative count means the stream ended before the buffer was full, and that
                   // is treated as an error.
                   if (numread < 0)
                   {
                      if (read < available)
                           throw new IOException(messages[2]);
                       else
                           break;
                   }
                   else
                       read += numread;
               }
               accumulator.update(data);
            }
            finally {
               istr.close();
            }
         }
         return accumulator.getValue();
      }
      catch (IOException ex) {
         System.out.println(messages[0] + ex.toString());
         // Returns illegal value to cause check verification to fail later
         return -1;
      }
   }

   protected static long verifyChecksum()
   {
      ExpectedChecksum expected = new ExpectedChecksum();
      long ourval = computeChecksum();
      // On a match the expected constant itself is returned; any mismatch, including the -1 from a
      // failed read, returns -1, which can never equal the positive constant.
      if (ourval == expected.expectedValue()){
          return expected.expectedValue();
      } else {
          return -1;
      }
   }

   /**
    * A string of two or more characters comes back as its char array unchanged, while a
    * one-character string has that character XORed with 121, the key decode uses at positions 4, 9
    * and so on.
    */
   private static char[] toDecodedChars(String stuff) 
   {
      char chars[] = stuff.toCharArray();
      while (chars.length < 2)
      {
         chars = stuff.toCharArray();
         if (chars.length == 0)
            continue;
         chars[0] = (char) (chars[0] ^ 121);
         break;
      }
      return chars;
   }
   
   /**
    * XORs the array in place with a key chosen by position modulo 5, so index 7 gives 7 % 5 = 2
    * and key 79; applying it twice gives back the input.
    */
   private static String decode(char s[]) {
      char stuff[] = s;
      for (int i = 0 ; i < stuff.length ; i ++)
      {
         int key = 0; 
         switch (i % 5)
         {
         case 0:
            key = 7;
            break;
         case 1:
            key = 117;
            break;
         case 2:
            key = 79;
            break;
         case 3:
            key = 52;
            break;
         default:
            key = 121;
            break;
         }
         stuff[i] ^= key;
      }
      return (new String(stuff)).intern();
   }
}
