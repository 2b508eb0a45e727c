package com.eldetro;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * Methods to help with the evaluation and use of the printing feature
 */

public class PrintSupport
{
  /**
   * Asks a fresh printer job each call; nothing is cached.
   */
  public static final PageFormat defaultPageFormat()
  {
    return PrinterJob.getPrinterJob().defaultPage();
  }
}
