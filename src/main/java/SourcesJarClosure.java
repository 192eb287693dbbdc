/*
 * Groovy closure that configures a sources archive: it sets classifier to "sources", adds
 * ../LICENSE and ../NOTICE through from, then calls from with sourceSets.main.java and returns
 * that last result. All names resolve at run time through the closure's owner and delegate, so it
 * must run as the configuration block of an object that has these members. Six call sites, indexed
 * to match the names table, are cached softly, and the metaclass lookup caches class info in a
 * static field.
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

class SourcesJarClosure extends Closure implements GeneratedClosure {
    public SourcesJarClosure(Object _outerInstance, Object _thisObject) {
        super(_outerInstance, _thisObject);
    }

    public Object doCall(Object it) throws Throwable {
        final CallSite[] callSites = $getCallSiteArray();
        // The classifier is written as a property before the from calls; the it argument is never
        // read.
        ScriptBytecodeAdapter.setGroovyObjectProperty("sources", SourcesJarClosure.class, this, "classifier");
        callSites[0].callCurrent(this, "../LICENSE");
        callSites[1].callCurrent(this, "../NOTICE");
        // Evaluation runs inside out: slot 5 reads sourceSets, slot 4 its main, slot 3 that set's
        // java, and then slot 2 calls from with the result.
        return callSites[2].callCurrent(this, callSites[3].callGetProperty(callSites[4].callGetProperty(callSites[5].callGroovyObjectGetProperty(this))));
    }

    public Object doCall() throws Throwable {
        return doCall(null);
    }

    protected MetaClass $getStaticMetaClass() {
        if (getClass() != SourcesJarClosure.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = cachedClassInfo;
        if (info == null) {
            cachedClassInfo = info = ClassInfo.getClassInfo(getClass());
        }
        return info.getMetaClass();
    }

    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "from";
        names[1] = "from";
        names[2] = "from";
        names[3] = "java";
        names[4] = "main";
        names[5] = "sourceSets";
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[6];
        $createCallSiteArray_1(names);

        return new CallSiteArray(SourcesJarClosure.class, names);
    }

    public static transient boolean __$stMC;

    private static ClassInfo cachedClassInfo;

    private static SoftReference callSiteCache;

    // Call sites are held softly and rebuilt once the reference has been cleared.
    private static CallSite[] $getCallSiteArray() {
        CallSiteArray csa = callSiteCache != null ? (CallSiteArray) callSiteCache.get() : null;
        if (csa == null) {
            csa = createCallSiteArray();
            callSiteCache = new SoftReference<CallSiteArray>(csa);
        }
        return csa.array;
    }

}
