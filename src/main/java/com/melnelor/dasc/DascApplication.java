/*
 * Starts the Spring Boot application, scanning every package under com.melnelor for components and
 * turning on Spring's annotation-driven caching.
 */
package com.melnelor.dasc;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;

@SpringBootApplication(scanBasePackages = "com.melnelor")
@EnableCaching
public class DascApplication {
    public static void main(String[] args) {
        SpringApplication.run(DascApplication.class, args);
    }
}
