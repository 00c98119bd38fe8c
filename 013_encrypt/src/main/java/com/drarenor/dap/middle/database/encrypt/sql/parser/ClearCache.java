/*
 * Registers a Spring startup hook that calls postProcess on the parser bean once the application
 * context is ready and before startup finishes.
 */
package com.drarenor.dap.middle.database.encrypt.sql.parser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class ClearCache  implements CommandLineRunner {
    /**
     * Injected by the bean name "sqlParser", so that specific SqlParser bean is used even if
     * others exist.
     */
    @Autowired
    @Qualifier("sqlParser")
    private SqlParser sqlParser;

    // Runs the parser's post-processing once the application has started.
    @Override
    public void run(String... strings) throws Exception {
        sqlParser.postProcess();
    }
}
