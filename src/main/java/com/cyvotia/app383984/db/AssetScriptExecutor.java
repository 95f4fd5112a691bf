/*
 * Opens the configured asset, parses it into a map of statements and passes that map to
 * executeStatements, returning the count of statements run. The stream is closed before any
 * statement executes.
 */
package com.cyvotia.app383984.db;

import android.content.Context;

import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.error.WrappedException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Subclass of ScriptExecutor that reads its statements from an XML asset.
 */
public abstract class AssetScriptExecutor extends ScriptExecutor {
  private String assetPath;
  
  public AssetScriptExecutor(String assetPath) {
    this.assetPath = assetPath;
  }

  /**
   * @return the number of non-dependent statements that were executed.
   */
  public final int executeFromAssets(Context context) throws WrappedException {
    InputStream in = null;
    ParsedStatements parsedStatements = null;
    
    try {
      in = context.getAssets().open(assetPath);
      parsedStatements = ParsedStatements.parse(in);
    }
    catch (Exception e) {
      // Any failure opening or parsing the asset stops here as a WrappedException, so no statement
      // runs.
      throw new WrappedException(e);
    }
    finally {
      if (in != null)
      {
        try {
          in.close();
        }
        catch (IOException e) {
          // A failed close is only reported, so the parsed statements still run.
          ErrorReporter.reportException(e);
        }
      }
    }
    
    int statementsExecuted = -1;
    
    if (parsedStatements != null) {
      statementsExecuted = executeStatements(parsedStatements.getStatements());
    }
    
    return statementsExecuted;
  }
}
