/*
 * Serializable record of one evaluation: score, info text, product spec, time and user name, all
 * Strings with plain getters and setters.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing fields changes it and stops previously serialized objects from being read back.
 */
public class EvaluateModel implements Serializable{
		/**
		 * The score is a String, so numeric comparison needs parsing first.
		 */
		private String evaluateScore;
		private String evaluateInfo;
		private String evaluateProductSpec;
		private String evaluateTime;
		private String evaluateUserName;
		public String getEvaluateUserName() {
			return evaluateUserName;
		}
		public void setEvaluateUserName(String evaluateUserName) {
			this.evaluateUserName = evaluateUserName;
		}
		public String getEvaluateTime() {
			return evaluateTime;
		}
		public void setEvaluateTime(String evaluateTime) {
			this.evaluateTime = evaluateTime;
		}
		public String getEvaluateProductSpec() {
			return evaluateProductSpec;
		}
		public void setEvaluateProductSpec(String evaluateProductSpec) {
			this.evaluateProductSpec = evaluateProductSpec;
		}
		public String getEvaluateInfo() {
			return evaluateInfo;
		}
		public void setEvaluateInfo(String evaluateInfo) {
			this.evaluateInfo = evaluateInfo;
		}
		public String getEvaluateScore() {
			return evaluateScore;
		}
		public void setEvaluateScore(String evaluateScore) {
			this.evaluateScore = evaluateScore;
		}

}
