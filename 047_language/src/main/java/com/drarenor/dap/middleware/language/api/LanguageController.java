/*
 * Exposes a single POST endpoint that reads no request data and always answers with an empty 200
 * OK response.
 */
package com.drarenor.dap.middleware.language.api;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping
public class LanguageController {


    /**
     * Spring resolves the application name placeholder from configuration, so the full path
     * differs per deployed application.
     */
    @PostMapping("/api/${spring.application.name}/v2/language/find")
    public ResponseEntity<?> find() {

        return ResponseEntity.ok().build();
    }

}
