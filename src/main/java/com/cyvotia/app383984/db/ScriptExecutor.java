package com.cyvotia.app383984.db;

import com.cyvotia.app383984.services.LogService;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Executes a bunch of insert/update statements, each optionally dependent upon
 * select statements, against a database.
 * 
 */
public abstract class ScriptExecutor {
	
  /**
   * @return the number of non-dependent statements that were executed.
   */
	public final int executeStatements(Map statements) {
		// Counts only the statements whose execution did not throw.
		int numStatementsExecuted = 0;
		/*
		 * Collect the non-dependent statements in the given set; only these
		 * are executed.
		 */
		
		Map independentStatements = new LinkedHashMap();
		Iterator i = statements.values().iterator();
		while (i.hasNext()) {
			Statement statement = (Statement) i.next();
			if (statement.isDependent() == false)
				independentStatements.put(statement.getId(), statement);
		}
		
		/*
		 * If there are no (non-dependent) statements to execute, then don't
		 * execute any.
		 */
		if (independentStatements.size() <= 0)
			return numStatementsExecuted;
		else {
			
			/*
			 * Execute the set of statements. Note that dependencies are
			 * starting out optimistically, i.e. by default all non-dependent
			 * statements will be executed, unless their own dependency
			 * fails.
			 */
			// Both maps are LinkedHashMaps, so statements run in document order.
			i = independentStatements.values().iterator();
			while (i.hasNext()) {
				Statement statement = (Statement) i.next();
				boolean dependencyPassed = true;
				if (statement.getDependsOn() != null) {
					// The dependency is looked up among all parsed statements, including the
					// dependent ones left out above.
					Statement dependency = (Statement) statements
							.get(statement.getDependsOn());
					/*
					 * If the dependency is null, then log a warning and keep
					 * going.
					 */
					if (dependency == null) {
						LogService.getLogger().warn(
								"Statement ["
										+ statement.getScript()
										+ "] with ID [" + statement.getId()
										+ "] is said to depend on statement with ID [" + statement.getDependsOn()
										+ "] but the latter could not be found.  The dependency will be ignored.");
					} else
						dependencyPassed = evaluateDependency(dependency);
				}
				
				/*
				 * Dependency didn't pass: Skip this statement and move on to
				 * the next one.
				 */
				if (!dependencyPassed) {
					LogService.getLogger().debug(
							"Script: [" + statement.getScript()
									+ "] will not be executed due to a failed dependency.");
					continue;
				}
				
				/*
				 * Dependency passed: Execute this statement.
				 */
				LogService.getLogger().debug(
						"Executing script: [" + statement.getScript() + "].");
				
				try {
					// valueOf throws for a null or unknown mode; the catch below logs it and the
					// statement is not counted.
					StatementMode mode = StatementMode.valueOf(statement.getMode());
					
					// update mode
					if (mode.equals(StatementMode.update)) {

						// Execute update script string
						executeUpdate(statement.getScript());
					}
					// insert mode
					else if(mode.equals(StatementMode.insert)){

						// Execute insert string
						executeInsert(statement.getScript());
						
					}
					
					
					LogService.getLogger().debug(
							"Script: ["+statement.getScript()+"] executed OK.");
					// A select-mode statement runs nothing here but is still counted.
					numStatementsExecuted++;
				} catch (Exception e) {
					// A failure is logged and the loop goes on, so later statements still run.
					LogService.getLogger().error("Script error occurred on: " + statement.getScript() + ": " + e.getMessage());
				}
			}

		}
		
		return numStatementsExecuted;
	}
	
	/**
	 * Evaluates the condition of a dependent statement against the database.
	 */
	private boolean evaluateDependency(Statement dependency) {
		// Returns true only when the query result meets the condition; every validation failure
		// returns false, which skips the statement that depends on it.
		boolean valid = false;

		// A dependency without dependent="true" is only warned about, and evaluation continues.
		if (!dependency.isDependent())
			LogService.getLogger().warn(
					"Dependent script [" + dependency.getScript()
							+ "] with id [" + dependency.getId()
							+ "] should designate dependent=\"true\" in configuration");

		/*
		 * Validate: condition, return type, result format
		 */
		String resultValue = dependency.getResult();
		String scriptString = dependency.getScript();
		if (dependency.getType() == null
				|| valueOrNull(ReturnType.class, dependency.getType()) == null) {
			LogService
					.getLogger()
					.error("Dependent script ["
							+ dependency.getScript()
							+ "] with id ["
							+ dependency.getId()
							+ "] does not designate a valid return type ["
							+ joinNames(ReturnType.values())
							+ "]. Statement will be ignored.");
			return false;
		} 
		else {
			ReturnType returnType = ReturnType.valueOf(dependency.getType());

			if (dependency.getCondition() == null
					|| valueOrNull(Condition.class, dependency.getCondition()) == null) {
				LogService
						.getLogger()
						.error("Dependent script ["
								+ dependency.getScript()
								+ "] with id ["
								+ dependency.getId()
								+ "] does not designate a valid condition ["
								+ joinNames(Condition.values())
								+ "]. Statement will be ignored.");
				return false;
			} 
			else {
				Condition condition = Condition.valueOf(dependency
						.getCondition());

				try {
					// This pass only checks that the expected result parses for the type and that
					// the condition suits it; no query runs yet.
					switch (returnType) {
					case string:
						break;
					case integer:
						// Throws NumberFormatException for a null or non-numeric result, which the
						// catch below turns into false.
						Long.parseLong(resultValue);
						switch (condition) {
						case equal:
						case greaterthan:
						case greaterthanequal:
						case lessthan:
						case lessthanequal:
						case notequal:
							break;
						default:
							LogService
									.getLogger()
									.error("Dependent script ["
											+ dependency.getScript()
											+ "] with id ["
											+ dependency.getId()
											+ "] does not describe a valid condition ["
											+ condition.name()
											+ "] according to the return type ["
											+ returnType.name()
											+ "].  Statement will be ignored.");
							return false;
						}
						break;
					case bool:
						// Never throws: any value other than "true", in any case, reads as false.
						Boolean.parseBoolean(resultValue);
						switch (condition) {
						case exists:
						case equal:
						case column_exists:
							break;
						default:
							LogService
									.getLogger()
									.error("Dependent script ["
											+ dependency.getScript()
											+ "] with id ["
											+ dependency.getId()
											+ "] does not describe a valid condition ["
											+ condition.name()
											+ "] according to the return type ["
											+ returnType.name()
											+ "].  Statement will be ignored.");
							return false;
						}
						break;
					}
				} 
				catch (Exception e) {
					// Bad integer
					LogService.getLogger().error(
							"Dependent script ["
									+ dependency.getScript()
									+ "] with id ["
									+ dependency.getId()
									+ "] does not describe a valid return value ["
									+ resultValue
									+ "] according to the return type ["
									+ returnType.name()
									+ "].  Statement will be ignored.");
					return false;
				}
				
				/*
				 * Execute the dependent query and evaluate the results in
				 * context of this dependent statement.
				 */

				StatementMode mode = null;
				// A missing mode falls back to select.
				if (dependency.getMode() == null) {
					LogService
							.getLogger()
							.warn("Dependent script ["
									+ dependency.getScript()
									+ "] with id ["
									+ dependency.getId()
									+ "] does not designate a valid mode ["
									+ joinNames(StatementMode.values())
									+ "].  Default mode [select] will be used.");
					mode = StatementMode.select;
				}
				else {
					mode = (StatementMode) valueOrNull(StatementMode.class, dependency.getMode());

					if(mode == null) {
						LogService.getLogger().warn("Invalid statement mode [" + dependency.getMode() + "] for dependent statement [" + dependency.getScript() + "] with id [" + dependency.getId() + "].   Default mode [select] will be used.");
						mode = StatementMode.select;
					}
				}
				// update mode needs a bool or integer return type
				if(mode == StatementMode.update) {
					switch (returnType) {
					case bool:
					case integer:
						break;
					default:
						LogService
						.getLogger()
						.error("Dependent script ["
								+ dependency.getScript()
								+ "] with id ["
								+ dependency.getId()
								+ "] does not designate a valid return type for mode ["+mode.name()+"]. Statement will be ignored.");
						return false;
					}
				}
				QueryResult result = null;
				try {
					switch (mode) {
					case select:
						LogService.getLogger().debug("Executing dependency script [" + dependency.getScript() + "]");
						result = query(scriptString);

						switch (returnType) {
						case bool:
							boolean boolValue = false;
							switch (condition) {
							case exists:
								/*
								 * result exists and is TRUE or result does not
								 * exist and is FALSE
								 */
								boolValue = Boolean.parseBoolean(resultValue);
								// Example: result "false" passes when the query returns no row,
								// and "true" passes when it returns at least one.
								valid = result.hasRow() == boolValue;
								break;
							case equal:
								/*
								 * boolean result is equal
								 */
								boolValue = Boolean.parseBoolean(resultValue);

								// With no row, the check passes only when the expected value is
								// false.
								if (!result.hasRow())
									valid = !boolValue;
								else {
									boolean dbResult = result.getBoolean();
									valid = !(dbResult != boolValue);
								}
								break;
							case column_exists:
								boolValue = Boolean.parseBoolean(resultValue);
								// Looks the column up among the query's result columns, whether or
								// not any row came back.
								boolean columnExists = result.hasColumn(dependency.getColumnName());
								valid = columnExists == boolValue;
								break;
							default:
								valid = false;
								break;
							}
							break;
						case integer:
							long longValue = Long.parseLong(resultValue);
							long num = 0;

							// No row counts as 0, and only the first row is compared. Example:
							// result "0" with equal passes on an empty result, while result "5"
							// with greaterthan fails.
							if (result.hasRow())
								num = result.getLong();
							switch (condition) {
							case equal:
								valid = !(num != longValue);
								break;
							case notequal:
								valid = !(num == longValue);
								break;
							case greaterthan:
								valid = !(num <= longValue);
								break;
							case greaterthanequal:
								valid = !(num < longValue);
								break;
							case lessthan:
								valid = !(num >= longValue);
								break;
							case lessthanequal:
								valid = !(num > longValue);
								break;
							case exists:
							case column_exists:
							}
							break;
						case string:
							break;
						}
						break;
					}

				}
				finally {
					// The cursor is closed even when evaluation throws.
					if (result != null)
						result.close();
				}
			}
		}

		return valid;
	}
	
	/**
	 * Like valueOf, but gives null for a name the enum does not have.
	 */
	private static Enum valueOrNull(Class type, String name) {
		try {
			return Enum.valueOf(type, name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
	
	/**
	 * Builds a comma-separated list of enum names for log messages, e.g. "select,update,insert".
	 */
	private static String joinNames(Enum[] values) {
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				list.append(",");
			list.append(values[i].name());
		}
		return list.toString();
	}
	
	/**
	 * Implementations run the SQL; the executor closes every QueryResult it receives.
	 */
	public abstract QueryResult query(String script);
	public abstract void executeUpdate(String script);
	public abstract void executeInsert(String script);	
}
