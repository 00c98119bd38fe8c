package com.drarenor.dap.nest.kernel.meta;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

/**
 * when develop the batching interface or any bulk operation, you maybe want to know
 * how many thing is succeed and how many fail, the JaReturn2 can help your tell that.
 * so you can map your logic to R1(which represent the success) and R2(which represent the failed),
 * then return the JaReturn2 instance
 */
@AllArgsConstructor
@NoArgsConstructor @Builder
public class JaReturn2<R1,R2> {
    /**
     * Holds the success side; null when unset, since no constructor or builder default fills it.
     */
    private R1 r1;
    /**
     * Holds the failed side; R1 and R2 are independent types, so counts, lists or maps all fit.
     */
    private R2 r2;
    public void setR1(R1 r1){
        this.r1 = r1;
    }
    public void setR2(R2 r2){
        this.r2 = r2;
    }
    public R1 getR1(){
        return this.r1;
    }
    public R2 getR2(){
        return this.r2;
    }
}
