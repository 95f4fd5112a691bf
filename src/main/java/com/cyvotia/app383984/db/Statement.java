/*
 * Holds one statement parsed from XML: its SQL text plus string attributes that ScriptExecutor
 * later converts to ReturnType, Condition and StatementMode. Two statements are equal exactly when
 * their ids are equal, including when both are null.
 */
package com.cyvotia.app383984.db;

public final class Statement {
	private String id;
	private String script;
	/**
	 * Id of another statement, looked up in the parsed map to decide whether this one runs.
	 */
	private String dependsOn;
	/**
	 * Expected value as text, parsed as a long or a boolean according to type.
	 */
	private String result;
	private String type;
	private String condition;
	private String mode;
	private String runAt;
	/**
	 * Consulted only for the column_exists condition.
	 */
	private String columnName;
	
	/**
	 * False unless the XML sets it, so statements are actions by default, and dependent ones serve
	 * only as conditions.
	 */
	private boolean dependent = false;

	public final String getDependsOn() {
		return dependsOn;
	}

	public final void setDependsOn(String dependsOn) {
		this.dependsOn = dependsOn;
	}

	public final String getCondition() {
		return condition;
	}

	public final void setCondition(String condition) {
		this.condition = condition;
	}

	public final String getResult() {
		return result;
	}

	public final void setResult(String result) {
		this.result = result;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getMode() {
		return mode;
	}

	public final void setMode(String mode) {
		this.mode = mode;
	}

	public final String getScript() {
		return script;
	}

	public final void setScript(String script) {
		this.script = script;
	}

	public final boolean isDependent() {
		return dependent;
	}

	public final void setRunAt(String runAt) {
		this.runAt = runAt;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash depends on id alone, matching equals, and a null id gives 31.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Statement other = (Statement) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		}
		else if (!id.equals(other.id))
			return false;
		return true;
	}

	public final String getColumnName() {
		return columnName;
	}

	public final void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public final void setDependent(boolean dependent) {
		this.dependent = dependent;
	}
}
