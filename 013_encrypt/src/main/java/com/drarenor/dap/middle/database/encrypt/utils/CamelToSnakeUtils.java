package com.drarenor.dap.middle.database.encrypt.utils;

public class CamelToSnakeUtils {

    /**
     * userName becomes user_name.
     */
    public static String convertCamelToSnake(String camel) {
        StringBuilder snake = new StringBuilder(camel.length() + 4);
        for (char c : camel.toCharArray()) {
            if (Character.isUpperCase(c)) {
                // A leading capital gets no underscore, so UserName gives user_name. Every capital
                // splits, so ID gives i_d.
                if (snake.length() > 0) {
                    snake.append('_');
                }
                snake.append(Character.toLowerCase(c));
            } else {
                snake.append(c);
            }
        }
        return snake.toString();
    }
}
