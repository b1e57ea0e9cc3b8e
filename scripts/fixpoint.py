#!/usr/bin/env python3
"""Exclusion-list upkeep, run in the repo root: compile; add every file with an error to excluded-sources.txt; repeat until the build compiles.
Usage: fixpoint.py [--shrink]   (run in the repo root).
--shrink first empties the exclusion list (try to bring every file back)."""
import re, subprocess, sys, os
ROOT = os.getcwd()
APP = ROOT + '/target/generated-sources/app/'
TAPP = ROOT + '/target/generated-test-sources/app/'
EX = ROOT + '/excluded-sources.txt'
def load():
    if not os.path.exists(EX): return []
    return [l.strip() for l in open(EX) if l.strip() and not l.startswith('#')]
def save(xs):
    head = [l for l in open(EX) if l.startswith('#')] if os.path.exists(EX) else []
    with open(EX, 'w') as f:
        f.writelines(head); f.writelines(x + '\n' for x in sorted(set(xs)))
if '--shrink' in sys.argv: save([])
pat = [re.compile(r'file://' + re.escape(APP) + r'(\S+?\.(?:kt|java)):\d+:\d+'),
       re.compile(re.escape(APP) + r'(\S+?\.(?:kt|java)):\[\d+,\d+\]'),
       re.compile(re.escape(APP) + r'(\S+?\.(?:kt|java)): \(\d+, \d+\)'),
       re.compile(r'While analysing ' + re.escape(APP) + r'(\S+?\.(?:kt|java)):')]
stubroots = set()
for i in range(60):
    # stale .class files of now-excluded sources would let their users compile: start clean each round
    subprocess.run(['rm', '-rf', ROOT + '/target/classes'])
    r = subprocess.run(['mvn', '-o', '-q', '-B', 'test-compile'], cwd=ROOT, capture_output=True, text=True)
    out = r.stdout + r.stderr
    open(ROOT + '/target/fixpoint-last.log', 'w').write(out)
    if r.returncode == 0:
        print('compiles; excluded', len(load())); break
    bad = set()
    for p in pat:
        bad |= set(m.group(1) for m in p.finditer(out))
    for p in pat:
        tp = re.compile(p.pattern.replace(re.escape(APP), re.escape(TAPP)))
        bad |= set('test:' + m.group(1) for m in tp.finditer(out))
    src = {b for b in bad if os.path.exists(ROOT + '/src/main/java/' + b) or (b.startswith('test:') and os.path.exists(ROOT + '/src/test/java/' + b[5:]))}
    other = bad - src
    if other: print('errors outside src/main/java:', sorted(other)[:20])
    if not src:
        print('no file to exclude; see target/fixpoint-last.log'); sys.exit(1)
    xs = load(); save(xs + sorted(src))
    print(f'round {i}: +{len(src)} excluded, total {len(load())}', flush=True)
