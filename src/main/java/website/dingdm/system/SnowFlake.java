/*
 * Makes rising long ids from static, synchronized state: milliseconds since EPOCH, a fixed worker
 * number and a 12-bit sequence.
 */
package website.dingdm.system;

/**
 * 雪花算法id：时间戳、机器号、毫秒内序号
 *
 */
public class SnowFlake {

    private static final long EPOCH = 1500000000000L;
    private static final long WORKER_ID = 1L;
    private static long lastTime = -1L;
    private static long sequence = 0L;

    /**
     * A new id, larger than every earlier one.
     */
    public static synchronized long nextId() {
        long time = System.currentTimeMillis();
        // A clock that steps back reuses the last millisecond, so ids keep rising.
        if (time < lastTime) {
            time = lastTime;
        }
        if (time == lastTime) {
            sequence = (sequence + 1) & 4095;
            // 毫秒内序号用尽，等下一毫秒
            while (sequence == 0 && time <= lastTime) {
                time = System.currentTimeMillis();
            }
        } else {
            sequence = 0L;
        }
        lastTime = time;
        // E.g. one millisecond after EPOCH with sequence 3: (1 << 22) | (1 << 12) | 3 = 4198403.
        return ((time - EPOCH) << 22) | (WORKER_ID << 12) | sequence;
    }
}
