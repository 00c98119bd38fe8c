/*
 * Holds one row of a user-invitation export. The full constructor turns raw values into display
 * text: it formats the two timestamps and maps the status code to its description. The setters
 * store Strings exactly as given and do no formatting. A row built through the no-arg constructor
 * and setters therefore has to be given values that are already formatted.
 */
package com.drarenor.dap.middleware.iam.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.iam.constant.enums.AcceptedStatusEnum;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

/**
 * 用戶被邀請的excel出參展示
 */
public class UserInvitedExcelVO {
	/**
     * 用戶ID
     */
	@ExcelProperty(value = "用户ID", index = 0)
    private String userId;
	
    /**
     * 用戶名稱
     */
	@ExcelProperty(value = "用户名称", index = 1)
    private String userName;

    /**
     * 邀請者
     */
	@ExcelProperty(value = "邀请者", index = 2)
    private String createUser;
    
    /**
     * 員工工號
     */
    @ExcelProperty(value = "员工工号", index = 3)
    private String empId;
    
    /**
     * 邀請時間
     */
    @ExcelProperty(value = "邀请时间", index = 4)
    private String requestDateTime;

    /**
     * 加入時間
     */
    @ExcelProperty(value = "加入时间", index = 5)
    private String confirmDateTime;

    /**
     * 狀態
     */
    @ExcelProperty(value = "状态", index = 6)
    private String acceptStatus;

    /**
     * Declaring the seven-argument constructor removes Java's implicit no-arg constructor. It is
     * restated here for code that creates instances reflectively.
     */
    public UserInvitedExcelVO() {
    	
    }
    
	/**
	 * Each timestamp becomes text in the pattern yyyy-MM-dd HH:mm:ss, on a 24-hour clock.
	 * Fractional seconds are dropped, and a null value becomes an empty string rather than null.
	 * So an invitation that was never confirmed shows an empty cell.
	 */
	public UserInvitedExcelVO(String userId, String userName, String createUser, String empId, LocalDateTime requestDateTime, LocalDateTime confirmDateTime, String acceptStatus) {
        this.userId = userId;
        this.userName = userName;
        this.createUser = createUser;
        this.empId = empId;
        this.requestDateTime = Objects.isNull(requestDateTime) ? "" : requestDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        this.confirmDateTime = Objects.isNull(confirmDateTime) ? "" : confirmDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // The stored value is the description returned by AcceptedStatusEnum for the given code,
        // not the code itself. How an unknown or null code is handled depends on
        // AcceptedStatusEnum.of.
        this.acceptStatus = AcceptedStatusEnum.of(acceptStatus).getDescription();
	}

	public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getEmpId() {
		return empId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public String getRequestDateTime() {
        return requestDateTime;
    }

	/**
	 * Unlike the constructor, this setter neither formats nor checks its input.
	 */
	public void setRequestDateTime(String requestDateTime) {
		this.requestDateTime = requestDateTime;
	}

	public String getConfirmDateTime() {
		return confirmDateTime;
	}

	public void setConfirmDateTime(String confirmDateTime) {
		this.confirmDateTime = confirmDateTime;
	}

	public String getAcceptStatus() {
        return acceptStatus;
    }

	/**
	 * Stores the text as given. It does not translate through AcceptedStatusEnum as the
	 * constructor does.
	 */
	public void setAcceptStatus(String acceptStatus) {
        this.acceptStatus = acceptStatus;
    }
}
