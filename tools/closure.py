#!/usr/bin/env python3
"""Dev-time helper: resolves the dependency closure of tools/roots.txt the way Gradle does (highest version wins),
picks a served version where the requested one is missing, and writes it, typed and with all transitive dependencies
excluded, between <!-- closure:begin --> and <!-- closure:end --> in pom.xml. Not part of the build.
Usage: python3 tools/closure.py tools/roots.txt update pom.xml"""
import os, re, sys, urllib.request, xml.etree.ElementTree as ET

REPO = 'https://repo.maven.apache.org/maven2'
CACHE = os.path.expanduser('~/.cache/closure')
NS = '{http://maven.apache.org/POM/4.0.0}'

def fetch(path):
    f = os.path.join(CACHE, path.replace('/', '_'))
    if os.path.exists(f):
        return open(f, 'rb').read() or None
    os.makedirs(CACHE, exist_ok=True)
    try:
        data = urllib.request.urlopen(f'{REPO}/{path}', timeout=60).read()
    except Exception:
        data = b''
    open(f, 'wb').write(data)
    return data or None

def vkey(v):
    return [(0, int(p), '') if p.isdigit() else (-1, 0, p) for p in re.split(r'[.-]', v)]

def served(g, a):
    data = fetch(f"{g.replace('.', '/')}/{a}/maven-metadata.xml")
    return re.findall(r'<version>([^<]+)</version>', data.decode()) if data else []

def text(e, tag):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None

def pom(g, a, v):
    data = fetch(f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom")
    if not data:
        return None, {}, {}
    root = ET.fromstring(re.sub(rb'xmlns="[^"]+"', b'xmlns="http://maven.apache.org/POM/4.0.0"', data, count=1))
    props, managed = {}, {}
    parent = root.find(NS + 'parent')
    if parent is not None:
        _, props, managed = pom(text(parent, 'groupId'), text(parent, 'artifactId'), text(parent, 'version'))
        props = dict(props)
    props['project.version'] = v
    props['project.groupId'] = g
    for p in root.findall(f'{NS}properties/*'):
        props[p.tag.replace(NS, '')] = (p.text or '').strip()
    sub = lambda s: re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s or '')
    managed = dict(managed)
    for d in root.findall(f'{NS}dependencyManagement/{NS}dependencies/{NS}dependency'):
        managed[(sub(text(d, 'groupId')), sub(text(d, 'artifactId')))] = sub(text(d, 'version'))
    return root, props, managed

def deps(g, a, v):
    root, props, managed = pom(g, a, v)
    if root is None:
        return 'jar', []
    sub = lambda s: re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s or '')
    out = []
    for d in root.findall(f'{NS}dependencies/{NS}dependency'):
        if sub(text(d, 'scope')) in ('test', 'provided', 'system') or sub(text(d, 'optional')) == 'true':
            continue
        dg, da = sub(text(d, 'groupId')), sub(text(d, 'artifactId'))
        dv = sub(text(d, 'version')) or managed.get((dg, da), '')
        dv = re.sub(r'^[\[(]([^,\])]*).*$', r'\1', dv)
        out.append((dg, da, dv))
    return sub(text(root, 'packaging')) or 'jar', out

def pick(g, a, v):
    have = served(g, a)
    if not have or v in have:
        return v
    higher = sorted((x for x in have if vkey(x) >= vkey(v)), key=vkey)
    chosen = higher[0] if higher else sorted(have, key=vkey)[-1]
    print(f'substitute {g}:{a}:{v} -> {chosen}', file=sys.stderr)
    return chosen

def resolve(roots, excluded):
    want, edges, packaging = {}, {}, {}
    changed = True
    while changed:
        changed = False
        queue = list(roots) + [(g, a, v) for (g, a), v in list(want.items())]
        seen = set()
        while queue:
            g, a, v = queue.pop()
            if (g, a) in excluded or any(re.fullmatch(x, f'{g}:{a}') for x in excluded if isinstance(x, str)):
                continue
            v = pick(g, a, v)
            cur = want.get((g, a))
            if cur is None or vkey(v) > vkey(cur):
                want[(g, a)] = v
                changed = True
            v = want[(g, a)]
            if (g, a, v) in seen:
                continue
            seen.add((g, a, v))
            packaging[(g, a)], ds = deps(g, a, v)
            edges[(g, a)] = [(dg, da) for dg, da, _ in ds]
            queue += ds
    return want, edges, packaging

def order(want, edges):
    done, out = set(), []
    def visit(k, stack=()):
        if k in done or k not in want or k in stack:
            return
        for d in edges.get(k, []):
            visit(d, stack + (k,))
        done.add(k)
        out.append(k)
    for k in want:
        visit(k)
    return out[::-1]  # a library before the libraries it depends on

def main():
    roots, excluded = [], []
    for line in open(sys.argv[1]):
        line = line.split('#')[0].strip()
        if line.startswith('!'):
            excluded.append(line[1:])
        elif line:
            roots.append(tuple(line.split(':')))
    want, edges, packaging = resolve(roots, excluded)
    lines = []
    for g, a in order(want, edges):
        v = want[(g, a)]
        t = packaging[(g, a)]
        if t not in ('aar', 'jar'):
            t = 'aar' if fetch(f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.aar") else 'jar'
        typ = '<type>aar</type>' if t == 'aar' else ''
        lines.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}'
                     '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
    block = '\n'.join(lines)
    if len(sys.argv) > 3 and sys.argv[2] == 'update':
        p = open(sys.argv[3]).read()
        p = re.sub(r'(<!-- closure:begin -->).*?(\n\s*<!-- closure:end -->)', lambda m: m.group(1) + '\n' + block + m.group(2), p, flags=re.S)
        open(sys.argv[3], 'w').write(p)
    else:
        print(block)

main()
