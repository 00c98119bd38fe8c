/*
 * Models a nested JSON document bound by Jackson. The top level holds srvver, srvcode, datakey,
 * errorCode and errorMessage, plus a std_data object that nests an Execution and a Parameter.
 * Parameter holds three int counts and two lists of per-record results. Fields without
 * @JsonProperty map by their getter and setter names, so underscored names such as sql_code and
 * success_return appear in the JSON as written. The classes are plain mutable holders with no
 * checks of their own.
 */
package com.drarenor.dap.middleware.gmc.domain.remote.esp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class EspResponse {
    private String srvver;
    private String srvcode;
    private String datakey;
	/**
	 * errorCode and errorMessage sit at the top level beside std_data, and nothing here links them
	 * to Execution's code or description; the two sets are independent.
	 */
	private String errorCode;
	private String errorMessage;

    @JsonProperty("std_data")
    private Std_data stdData;

    public String getSrvver() {
        return srvver;
    }

    public void setSrvver(String srvver) {
        this.srvver = srvver;
    }

    public String getSrvcode() {
        return srvcode;
    }

    public void setSrvcode(String srvcode) {
        this.srvcode = srvcode;
    }

    public String getDatakey() {
        return datakey;
    }

    public void setDatakey(String datakey) {
        this.datakey = datakey;
    }

    public Std_data getStdData() {
        return stdData;
    }

    public void setStdData(Std_data stdData) {
        this.stdData = stdData;
    }

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Std_data only groups Execution and Parameter. Either can be null when the JSON omits it, so
	 * check before reading nested values.
	 */
	public static class Std_data {
        private Execution execution;
        private Parameter parameter;

        public void setExecution(Execution execution) {
            this.execution = execution;
        }

        public Execution getExecution() {
            return execution;
        }

        public void setParameter(Parameter parameter) {
            this.parameter = parameter;
        }

        public Parameter getParameter() {
            return parameter;
        }
    }

    public static class Execution {
        private String code;
        private String sql_code;
        private String description;

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public void setSql_code(String sql_code) {
            this.sql_code = sql_code;
        }

        public String getSql_code() {
            return sql_code;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class Parameter {
        /**
         * The counts are primitive int, so a count missing from the JSON reads as 0 and cannot be
         * told apart from an explicit zero. Nothing here checks that successnum plus failnum
         * equals totalnum.
         */
        private int totalnum;
        private int successnum;
        private int failnum;
        /**
         * These lists stay null, not empty, when their keys are absent, so iterate only after a
         * null check.
         */
        private List<SuccessReturn> success_return;
        private List<Fail_return> fail_return;

        public void setTotalnum(int totalnum) {
            this.totalnum = totalnum;
        }

        public int getTotalnum() {
            return totalnum;
        }

        public void setSuccessnum(int successnum) {
            this.successnum = successnum;
        }

        public int getSuccessnum() {
            return successnum;
        }

        public void setFailnum(int failnum) {
            this.failnum = failnum;
        }

        public int getFailnum() {
            return failnum;
        }

        public void setSuccess_return(List<SuccessReturn> success_return) {
            this.success_return = success_return;
        }

        public List<SuccessReturn> getSuccess_return() {
            return success_return;
        }

        public void setFail_return(List<Fail_return> fail_return) {
            this.fail_return = fail_return;
        }

        public List<Fail_return> getFail_return() {
            return fail_return;
        }
    }

    /**
     * SuccessReturn maps five string keys onto its fields by name, one to one, and converts no
     * value.
     */
    public static class SuccessReturn {
        private String imaa001;
		private String imaal003;
		private String imaal004;
		private String imaa010;
		private String imaaua005;

		public void setImaa001(String imaa001) {
            this.imaa001 = imaa001;
        }

        public String getImaa001() {
            return imaa001;
        }

		public void setImaal003(String imaal003) {
			this.imaal003 = imaal003;
		}

		public String getImaal003() {
			return imaal003;
		}

		public void setImaal004(String imaal004) {
			this.imaal004 = imaal004;
		}

		public String getImaal004() {
			return imaal004;
		}

		public void setImaa010(String imaa010) {
			this.imaa010 = imaa010;
		}

		public String getImaa010() {
			return imaa010;
		}

		public String getImaaua005() {
			return imaaua005;
		}

		public void setImaaua005(String imaaua005) {
			this.imaaua005 = imaaua005;
		}
	}

    public static class Fail_return {
		@JsonProperty("source_no")
		private String sourceNo;
		@JsonProperty("error_msg")
		private String errorMsg;

		public String getSourceNo() {
			return sourceNo;
		}

		public void setSourceNo(String sourceNo) {
			this.sourceNo = sourceNo;
		}

		public String getErrorMsg() {
			return errorMsg;
		}

		public void setErrorMsg(String errorMsg) {
			this.errorMsg = errorMsg;
		}
    }
}
