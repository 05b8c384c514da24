#!/usr/bin/env python3
"""Finds which files of src/main/java compile and writes the rest into pom.xml's exclusion list
(and README's list), so that the build takes every file whose dependencies exist.
Run from the project root after `mvn -q generate-sources` (R, protos, AARs in place):
    python3 build/exclusions.py
It compiles with javac and kotlinc directly, round by round, dropping the files with errors,
until what is left compiles; /tmp/fx-main/jlog_1.txt then holds the direct errors."""
import subprocess, re, os, sys, glob, shutil
T=os.environ.get('TAG','main'); W='/tmp/fx-'+T; os.makedirs(W,exist_ok=True)
root=os.environ.get('ROOT',os.getcwd())
def classpath(args, out):
    if not os.path.exists(out):
        subprocess.run(['mvn','-q','-B']+args+['-Dmdep.outputFile='+out],cwd=root,check=True)
    return open(out).read().strip()
os.makedirs('/tmp/fx-cp',exist_ok=True)
cp=classpath(['dependency:build-classpath','-Dmdep.includeScope=compile'],'/tmp/fx-cp/compile.txt')+':'+root+'/target/aar-classes'
open('/tmp/fx-cp/kc.xml','w').write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>kc</artifactId><version>1</version><dependencies><dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compiler-embeddable</artifactId><version>2.2.21</version></dependency></dependencies></project>')
kcp=classpath(['-f','/tmp/fx-cp/kc.xml','dependency:build-classpath'],'/tmp/fx-cp/kotlinc.txt')
if not os.path.isdir(root+'/target/aar-classes'):
    os.makedirs(root+'/target/aar-classes')
    for d in glob.glob(root+'/target/aar/*/classes.jar'):
        subprocess.run(['unzip','-q','-o',d,'-x','META-INF/*','-d',root+'/target/aar-classes'])
lombok=[p for p in cp.split(':') if 'lombok' in p][0]
def files(d,ext):
    out=[]
    for dp,dn,fn in os.walk(d):
        out+= [os.path.join(dp,f) for f in fn if f.endswith(ext)]
    return sorted(out)
srcs=files(root+'/src/main/java','.java')+files(root+'/stubs','.java')
gen=files(root+'/target/generated-sources/r','.java')+files(root+'/target/generated-sources/proto','.java')
kts=files(root+'/src/main/java','.kt')
excl=set()
for f in glob.glob(W+'/*log_*.txt'): os.remove(f)
# the pieces A.N.java stay out until merged
excl|=set(f for f in srcs if re.search(r'\.\d+\.java$',f))
def kotlin(kin, jin):
    shutil.rmtree(W+'/kout',ignore_errors=True); os.makedirs(W+'/kout')
    if not kin: return set(),''
    args=['java','-cp',kcp,'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','-no-stdlib','-no-reflect','-jvm-target','17','-d',W+'/kout','-cp',cp]+kin+jin+gen
    r=subprocess.run(args,capture_output=True,text=True,cwd='/')
    bad=set()
    for m in re.finditer(r'^(?:e: )?(?:file://)?(\S+?\.kt):\d+:\d+',r.stdout+r.stderr,re.M):
        bad.add(os.path.join('/',m.group(1)))
    if r.returncode!=0 and not bad: print(r.stdout[-3000:],r.stderr[-3000:]); sys.exit(1)
    return bad, r.stdout+r.stderr
def javac(jin):
    shutil.rmtree(W+'/jout',ignore_errors=True); os.makedirs(W+'/jout')
    open(W+'/jfiles','w').write('\n'.join(jin+gen))
    r=subprocess.run(['javac','--release','17','-nowarn','-Xmaxerrs','100000','-XDshould-stop.ifError=FLOW','-implicit:none','-processorpath',lombok,'-d',W+'/jout','-cp',cp+':'+W+'/kout','@'+W+'/jfiles'],capture_output=True,text=True)
    bad=set(m.group(1) for m in re.finditer(r'^(/\S+?\.java):\d+: error',r.stderr,re.M))
    if r.returncode!=0 and not bad: print(r.stderr[-3000:]); sys.exit(1)
    return bad, r.stderr
it=0
while True:
    it+=1
    jin=[f for f in srcs if f not in excl]
    while True:
        kin=[f for f in kts if f not in excl]
        bad,out=kotlin(kin,jin)
        if not bad: break
        print('kotlin excl',len(bad)); excl|=bad
        open(W+'/klog_%d.txt'%it,'a').write(out)
    bad,out=javac(jin)
    open(W+'/jlog_%d.txt'%it,'w').write(out)
    print('iter',it,'java bad',len(bad),'total excl',len(excl|bad)); sys.stdout.flush()
    if not bad: break
    excl|=bad
rel=sorted(os.path.relpath(f,root) for f in excl)
open(W+'/excluded.txt','w').write('\n'.join(rel)+'\n')
print('excluded',len(rel),'of',len(srcs)+len(kts),'; errors per round in',W+'/jlog_N.txt and klog_N.txt (round 1 = direct errors)')

# write the list
ex=[e.replace('src/main/java/','',1) for e in rel]
R=root; p=R+'/pom.xml'; s=open(p).read()
block='              <excludes>\n'+''.join('                <exclude>%s</exclude>\n'%e for e in ex)+'              </excludes>\n'
s=re.sub(r'              <excludes>\n.*?              </excludes>\n',lambda m:block,s,flags=re.S)
open(p,'w').write(s)
r=R+'/README.md'; t=open(r).read()
i=t.index('## Excluded files'); j=t.index('\n- `',i)
k=t.find('\n## ',j)
tail=t[k:] if k>=0 else '\n'
t=t[:j]+'\n'+''.join('- `%s`\n'%e for e in ex)+tail.lstrip('\n') if k<0 else t[:j]+'\n'+''.join('- `%s`\n'%e for e in ex)+tail
open(r,'w').write(t)
print(len(ex),'excluded')
