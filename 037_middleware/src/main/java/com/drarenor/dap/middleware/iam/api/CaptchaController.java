/*
 * Issues an image captcha for login or registration. It draws a 260x100 line captcha with 4
 * characters and 50 interference lines, Base64-encodes the PNG bytes, and wraps the image and its
 * answer in an ImageCode with a new SnowFlake id. That ImageCode is cached in Redis for 300
 * seconds under a key made of the system id, the user id and the captcha id.
 */
package com.drarenor.dap.middleware.iam.api;

import cn.hutool.captcha.CaptchaUtil;
import cn.hutool.captcha.LineCaptcha;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.login.ImageCode;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.UserUtils;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/captcha")
public class CaptchaController {

	@PostMapping(value="/image")
	public StdData<ImageCode> getCaptchaImage(@RequestBody LoginUser loginUser, HttpServletResponse response) {
		String userId = loginUser.getUserId();
		String sysId = UserUtils.getSysId();
		// In the register scene the key uses the fixed segment "register" in place of the userId,
		// so no userId is needed; every other scene requires a non-blank userId.
		if ("register".equalsIgnoreCase(loginUser.getScene())) {
			userId = "register";
		} else {
			Assert.hasText(loginUser.getUserId(), "userId is null");
		}
		LineCaptcha lineCaptcha = CaptchaUtil.createLineCaptcha(260, 100, 4, 50);
		// 获取验证码
		String verifyCode = lineCaptcha.getCode();
		// 获取数据输出流
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		// 将验证码图片写入到数据流中
		lineCaptcha.write(outputStream);
		// 转换为图片数据
		String imageStr = Base64.encodeBase64String(outputStream.toByteArray());

		// 封装验证码信息
		ImageCode imageCode = new ImageCode(SnowFlake.getInstance().newId(), imageStr, verifyCode, 5);

		// 缓存中不存在时写入验证码，有效期300秒
		String redisLoginKey = String.format("iam:failure:login:app:user:image:%s:%s:%s", sysId, userId, imageCode.getSid());
		// The check and the write both use the lowercased key, so userIds that differ only in case
		// share one entry; an entry that already exists is neither overwritten nor given a new
		// expiry.
		if (!RedisUtils.hasKey(redisLoginKey.toLowerCase())) {
			RedisUtils.set(redisLoginKey.toLowerCase(), imageCode, Duration.ofSeconds(300));
		}

		return StdData.ok(imageCode);
	}

}
