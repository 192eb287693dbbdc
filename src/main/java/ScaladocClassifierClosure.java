/*
 * Groovy closure that configures the scaladocJar task: it sets classifier to "scaladoc", adds
 * ../LICENSE and ../NOTICE through from, then calls from with the scaladoc property and returns
 * that last result. ScaladocClosure passes it as the configuration block of a Jar task, so these
 * names resolve against that task and the surrounding owners. Its four call sites are indexed from
 * a softly cached names table.
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

class ScaladocClassifierClosure extends Closure implements GeneratedClosure {
    public ScaladocClassifierClosure(Object _outerInstance, Object _thisObject) {
        super(_outerInstance, _thisObject);
    }

    public Object doCall(Object it) throws Throwable {
        final CallSite[] callSites = $getCallSiteArray();
        // The classifier is set as a property before any from call, whereas the javadoc closure
        // calls classifier as a method.
        ScriptBytecodeAdapter.setGroovyObjectProperty("scaladoc", ScaladocClassifierClosure.class, this, "classifier");
        callSites[0].callCurrent(this, "../LICENSE");
        callSites[1].callCurrent(this, "../NOTICE");
        // Slot 3 reads scaladoc through the closure's resolution chain, and slot 2 passes the
        // result to from.
        return callSites[2].callCurrent(this, callSites[3].callGroovyObjectGetProperty(this));
    }

    public Object doCall() throws Throwable {
        return doCall(null);
    }

    protected MetaClass $getStaticMetaClass() {
        if (getClass() != ScaladocClassifierClosure.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = cachedClassInfo;
        if (info == null) {
            cachedClassInfo = info = ClassInfo.getClassInfo(getClass());
        }
        return info.getMetaClass();
    }

    /**
     * Indices 0 to 3 match the slots read in doCall; slot 3 is a property read rather than a
     * method call.
     */
    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "from";
        names[1] = "from";
        names[2] = "from";
        names[3] = "scaladoc";
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[4];
        $createCallSiteArray_1(names);

        return new CallSiteArray(ScaladocClassifierClosure.class, names);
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
