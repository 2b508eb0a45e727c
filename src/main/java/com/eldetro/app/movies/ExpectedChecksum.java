package com.eldetro.app.movies;

public class ExpectedChecksum 
{
   // Hard-coded checksum that ResourceChecker compares against.

   public long expectedValue()
   { 
      return 82191925L; 
   }
}
