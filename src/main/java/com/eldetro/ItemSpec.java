package com.eldetro;

/**
  *  Basic data structure holding a section name together with
  *  two groups of settings.
  *
  *  @see Setting
  */
public class ItemSpec {

    /**
      *  Variable holding section name. 
      */
    protected String referencedTable = null;

    /**
      *  Variable holding top level settings. 
      */
    protected Setting[] columns = null;

    /**
      *  Variable holding settings for nested subsections. 
      */
    protected Setting[] referencedColumns = null;
}
