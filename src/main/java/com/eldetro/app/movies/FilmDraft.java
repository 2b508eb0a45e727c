/*
 * Shelf item, keyed by an int, that holds four text details of a film and the Filmshelf it belongs
 * to. runTask starts a ValueLoadTask built on this draft, and the static getters hand out the
 * fields and the shelf to package code that receives a draft.
 */
package com.eldetro.app.movies;

import com.eldetro.ShelfItemBase;

public class FilmDraft extends ShelfItemBase 
{
   private String title;
   private String director;
   private String year;
   private String rating;

   final Filmshelf shelf;

   public FilmDraft(Filmshelf shelf, int key) 
   {
      super(key);
      this.shelf = shelf;
   }

   /**
    * All four fields stay null until this is called.
    */
   public void setDetails(String title, String director, String year, String rating) 
   {
      this.title       = title;
      this.director    = director;
      this.year        = year;
      this.rating      = rating;
   }

   public void runTask() 
   {
      // A new ValueLoadTask is created and started on every call.
      new ValueLoadTask(this).start();
   }

   static String getTitle(FilmDraft draft) {
      return draft.title;
   }
   static String getDirector(FilmDraft draft) {
      return draft.director;
   }
   static String getYear(FilmDraft draft) {
      return draft.year;
   }

   static String getRating(FilmDraft draft) {
      return draft.rating;
   }

   static Filmshelf getShelf(FilmDraft draft) {
      return draft.shelf;
   }
}
