/*
 * Exercises the threading built-ins: __spawn and join, share<> and acquire<> capture lists, mutex,
 * atomic and guard values. A preemptive timeout keeps a hung task from stalling the test suite.
 */
package de.sollavan;

import org.junit.jupiter.api.Test;

import java.time.Duration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConcurrencyTest {

    @Test
    void spawnsShareFunctionsAndRunsGuardedAcquireFunctions() throws Exception {
        assertEquals("""
                2000 2000 2000
                false
                join() revealed an exception: in thread
                15
                25
                RUNTIME ERROR: Called get() on a guard without owning the lock.
                See near [26:0]
                """, Run.program("""
                let m = mutex(0);
                let a = atomic(0);
                let worker = share<m, a> fn(): int {
                  for i in 0..500 {
                    lock(m); set(m, get(m) + 1); unlock(m);
                    loop { let c = get(a); if set(a, c + 1) { break; } }
                  }
                  return 500;
                };
                let hs = [for i in 0..4 { push __spawn(worker); }];
                let total = 0;
                for h in hs { total = total + join(h); }
                println(toStr(total) + " " + toStr(get(m)) + " " + toStr(get(a)));
                let seen = get(a);
                join(__spawn(share<a> fn(): bool { get(a); return set(a, 5); }));
                println(set(a, seen + 1));
                try { join(__spawn(share<> fn(): int { throw "in thread", 1; })); } catch e { println(e.what + ": " + toStr(e.val)); }
                let g = guard(10);
                let addg = acquire<g> fn(n: int): int { set(g, get(g) + n); return get(g); };
                let gh = addg(5);
                waitForGuards();
                println(join(gh));
                for i in 0..10 { addg(1); }
                waitForGuards();
                println(join((acquire<g> fn(): int => get(g))()));
                get(g);
                """));
    }

    @Test
    void acquireFunctionsHoldTheirMutexes() throws Exception {
        // store runs holding m, so its set and notifyAll wake the spawned task, which waits until
        // m is nonzero. After join, with m -> v reads the stored 5.
        assertEquals("held 5\n", Run.program("""
                let m = mutex(0);
                let store = acquire<m> fn(v: int) { set(m, v); notifyAll(m); };
                let h = __spawn(share<m> fn() { lock(m); while get(m) == 0 { wait(m); } unlock(m); });
                store(5);
                join(h);
                with m -> v { println("held " + toStr(v)); }
                """));
    }

    @Test
    void failuresInTasksReachJoin() {
        // Both failures must reach join; without the 20-second limit, a lost exception would hang
        // the test. A throw inside an acquire function is catchable at join. A Java exception in a
        // spawned task instead becomes a fatal error that names the Java class.
        String out = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> Run.program("""
                let g = guard(0);
                let bad = acquire<g> fn(): int { throw "bad", 1; };
                try { join(bad()); } catch e { println("caught " + e.val); }
                join(__spawn(share<> fn(): str { substring("abc", 5, 9) }));
                println("not reached");
                """));
        assertTrue(out.startsWith("caught bad\nRUNTIME ERROR: join() revealed an exception: java.lang.StringIndexOutOfBoundsException"), out);
    }
}
